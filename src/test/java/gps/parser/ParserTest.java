/*
 * Checks Parser.parse on sentences shaped as GPS hands them over. A full RMC fills every Record
 * field, an RMC without a fix sets warning and gives empty strings, and a non-RMC sentence or an
 * RMC with too few fields throws before any field is written.
 */
package gps.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gps.datatypes.Record;
import gps.exceptions.ParseException;
import gps.exceptions.UnsupportedTypeException;

import org.junit.Test;

public class ParserTest {

  @Test
  public void rmcFillsEveryFieldAsGpsHandsItOver() throws Exception {
    Record record = new Record();
    // GPS.run cuts the first character (the LF before "$") and the last one of the line.
    assertEquals(Parser.RMC, Parser.parse(
        "$GPRMC,120000.00,A,5955.5000,N,01045.1234,W,0.5,54.7,121226,2.1,E*6", record));
    // Field 9 (121226) comes first, then a space and field 1 (120000.00).
    assertEquals("121226 120000.00", record.dateTimeOfFix);
    // Status A means a valid fix, so warning is false.
    assertFalse(record.warning);
    assertEquals("5955.5000", record.lattitude);
    assertEquals("N", record.lattitudeDirection);
    assertEquals("01045.1234", record.longitude);
    assertEquals("W", record.longitudeDirection);
    assertEquals("0.5", record.groundSpeed);
    assertEquals("54.7", record.courseMadeGood);
    // The variation comes from field 10; the E*6 after the last comma is dropped.
    assertEquals("2.1", record.magneticVariation);

    // The first line of a connection loses its "$" instead; without a fix the fields are empty.
    assertEquals(Parser.RMC, Parser.parse("GPRMC,120001.00,V,,,,,,,121226,,*5", record));
    // Status V is not A, so warning is true.
    assertTrue(record.warning);
    assertEquals("", record.lattitude);
    assertEquals("", record.magneticVariation);
  }

  @Test
  public void otherTypesAndShortRmcAreRejected() throws Exception {
    try {
      Parser.parse("$GPGGA,120000.00,5955.5000,N,01045.1234,E,1,08,0.9,94.0,M,38.0,M,,*5",
          new Record());
      fail("GGA was parsed");
    } catch (UnsupportedTypeException e) {
      // The message names the type, the sentence's first field.
      assertTrue(e.getMessage().contains("GPGGA"));
    }
    Record record = new Record();
    try {
      // Only GPRMC, 120000.00, A and 5955.5000 come before the last comma: the type ends in RMC,
      // but 4 of 11 fields gives ParseException.
      Parser.parse("$GPRMC,120000.00,A,5955.5000,N*1", record);
      fail("a short RMC was parsed");
    } catch (ParseException e) {
      // parse throws before writing any field, so the new Record keeps null.
      assertEquals(null, record.lattitude);
    }
  }
}
