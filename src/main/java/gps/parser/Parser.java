package gps.parser;

import gps.datatypes.Record;
import gps.exceptions.ParseException;
import gps.exceptions.UnsupportedTypeException;

/**
 * Parses NMEA sentences into a Record; RMC is the only supported type.
 */
public class Parser {

  /**
   * The type number of an RMC record.
   */
  public static final int RMC = 0;
  /**
   * The type and the ten data fields of an RMC record that come before its last comma.
   */
  private static final int RMC_FIELDS = 11;

  /**
   * Parse one sentence, with or without its leading "$"; what follows the last comma (the last
   * field and the checksum) is left out by the Tokenizer.
   *
   * @param sentence the sentence to parse
   * @param record the record to fill
   * @return the type of the record
   */
  public static int parse(String sentence, Record record)
      throws UnsupportedTypeException, ParseException {
    if (sentence.startsWith("$")) {
      sentence = sentence.substring(1);
    }
    Tokenizer tokenizer = new Tokenizer(sentence);
    String[] fields = new String[RMC_FIELDS];
    int count = 0;
    while (count < RMC_FIELDS && tokenizer.hasNext()) {
      fields[count++] = tokenizer.next();
    }
    // If there is no token at all, the whole sentence stands as the type, so the error still shows
    // what came in.
    String type = count > 0 ? fields[0] : sentence;
    if (!type.endsWith("RMC")) {
      throw new UnsupportedTypeException("Unsupported record type: " + type);
    }
    // The type is checked before the length, so a short sentence of another type is reported as
    // unsupported rather than as a parse error.
    if (count < RMC_FIELDS) {
      throw new ParseException("RMC record with " + count + " of " + RMC_FIELDS + " fields: "
          + sentence);
    }
    // Date first, then time: "121226 120000.00".
    record.dateTimeOfFix = fields[9] + " " + fields[1];
    // Only status "A" counts as a valid fix; "V" or an empty status keeps the warning.
    record.warning = !fields[2].equals("A");
    record.lattitude = fields[3];
    record.lattitudeDirection = fields[4];
    record.longitude = fields[5];
    record.longitudeDirection = fields[6];
    record.groundSpeed = fields[7];
    record.courseMadeGood = fields[8];
    // The E or W of the variation follows the last comma, so it is not kept.
    record.magneticVariation = fields[10];
    return RMC;
  }
}
