/*
 * Maps display font names to OpenPDF font family codes, with Arial backed by Helvetica.
 */
package com.torvaren.reports.pdf;

import lombok.Getter;

import org.openpdf.text.Font;

@Getter
public enum PdfFontFamily {
  COURIER("Courier", Font.COURIER),
  ARIAL("Arial", Font.HELVETICA),
  TIMES_ROMAN("Times Roman", Font.TIMES_ROMAN);

  private final String name;
  private final int fontFamily;

  PdfFontFamily(String name, int fontFamily) {
    this.name = name;
    this.fontFamily = fontFamily;
  }

  /**
   * Matches the display name ignoring case, so "times roman" gives TIMES_ROMAN while "TIMES_ROMAN"
   * throws IllegalArgumentException; a null name fails at the first equalsIgnoreCase call.
   */
  public static PdfFontFamily getFontFamily(String name) {
    PdfFontFamily value = null;
    if (name.equalsIgnoreCase(PdfFontFamily.ARIAL.name)) {
      value = PdfFontFamily.ARIAL;
    } else if (name.equalsIgnoreCase(PdfFontFamily.COURIER.name)) {
      value = PdfFontFamily.COURIER;
    } else if (name.equalsIgnoreCase(PdfFontFamily.TIMES_ROMAN.name)) {
      value = PdfFontFamily.TIMES_ROMAN;
    }

    if(value == null) {
      throw new IllegalArgumentException("Invalid font name: " + name);
    }

    return value;
  }

  /**
   * Prints the display name, for example Times Roman.
   */
  @Override
  public String toString() {
    return getName();
  }
}
