package gps.datatypes;

/**
 * The fields of an NMEA RMC (recommended minimum) record, as the receiver sends them; a parse
 * fills every field, with empty strings for empty fields.
 */
public class Record {

  /**
   * Date (ddmmyy) and UTC time (hhmmss) of the fix.
   */
  public String dateTimeOfFix;
  /**
   * True unless the receiver reports a valid fix.
   */
  public boolean warning = true;
  /**
   * Latitude as ddmm.mmmm, and N or S.
   */
  public String lattitude;
  /**
   * N or S as the receiver sends it. A parse of a sentence without a fix sets an empty string
   * here, as for the latitude.
   */
  public String lattitudeDirection;
  /**
   * Longitude as dddmm.mmmm, and E or W.
   */
  public String longitude;
  /**
   * E or W. Like every field, it stays null until a parse succeeds.
   */
  public String longitudeDirection;
  /**
   * Speed over ground in knots.
   */
  public String groundSpeed;
  /**
   * Course over ground in degrees.
   */
  public String courseMadeGood;
  /**
   * Magnetic variation in degrees.
   */
  public String magneticVariation;
}
