/*
 * Shared Font constants for three families, each with body text in regular, bold and italic and
 * headings at three sizes. The Arial constants use OpenPDF's Helvetica. A caller that changes a
 * constant, for example by setting its color, changes it for every later user of that constant.
 */
package com.torvaren.reports.pdf;

import org.openpdf.text.Font;

public final class PdfFonts {
  /**
   * Point sizes: 16 for H1, 14 for H2, 10 for H3 and 8 for body text.
   */
  private static final int H1 = 16, H2 = 14, H3 = 10, BODY = 8;

  public static final Font ARIAL_BODY = new Font(Font.HELVETICA, BODY);
  public static final Font ARIAL_BOLD_BODY = new Font(Font.HELVETICA, BODY, Font.BOLD);
  public static final Font ARIAL_ITALIC_BODY = new Font(Font.HELVETICA, BODY, Font.ITALIC);
  public static final Font ARIAL_H1 = new Font(Font.HELVETICA, H1);
  public static final Font ARIAL_H2 = new Font(Font.HELVETICA, H2);
  public static final Font ARIAL_H3 = new Font(Font.HELVETICA, H3);
  public static final Font TIMES_NEW_ROMAN_BODY = new Font(Font.TIMES_ROMAN, BODY);
  public static final Font TIMES_NEW_ROMAN_BOLD_BODY = new Font(Font.TIMES_ROMAN, BODY, Font.BOLD);
  public static final Font TIMES_NEW_ROMAN_ITALIC_BODY = new Font(Font.TIMES_ROMAN, BODY, Font.ITALIC);
  public static final Font TIMES_NEW_ROMAN_H1 = new Font(Font.TIMES_ROMAN, H1);
  public static final Font TIMES_NEW_ROMAN_H2 = new Font(Font.TIMES_ROMAN, H2);
  public static final Font TIMES_NEW_ROMAN_H3 = new Font(Font.TIMES_ROMAN, H3);
  public static final Font COURIER_BODY = new Font(Font.COURIER, BODY);
  public static final Font COURIER_BOLD_BODY = new Font(Font.COURIER, BODY, Font.BOLD);
  public static final Font COURIER_ITALIC_BODY = new Font(Font.COURIER, BODY, Font.ITALIC);
  public static final Font COURIER_H1 = new Font(Font.COURIER, H1);
  public static final Font COURIER_H2 = new Font(Font.COURIER, H2);
  public static final Font COURIER_H3 = new Font(Font.COURIER, H3);
}
