/*
 * Pairs an OpenPDF Font with the family, size and style flags that built it. The public
 * constructor makes a regular font, and the static factories give bold, italic or bold-italic. The
 * Font is created once, in the constructor.
 */
package com.torvaren.reports.pdf;

import lombok.Getter;

import org.openpdf.text.Font;

@Getter
public class PdfFontWrapper {
  private final float size;
  private final boolean isBold;
  private final boolean isItalic;
  private final PdfFontFamily family;
  private final Font font;

  public PdfFontWrapper(PdfFontFamily family, float size) {
    this(family, size, false, false);
  }

  private PdfFontWrapper(PdfFontFamily family, float size, boolean isBold, boolean isItalic) {
    this.size = size;
    this.isBold = isBold;
    this.isItalic = isItalic;
    this.family = family;

    // Both flags select BOLDITALIC; with neither flag set, the Font is built from family and size
    // only, so it keeps its default style.
    if(isBold && isItalic) {
      this.font = new Font(family.getFontFamily(), size, Font.BOLDITALIC);
    } else if (isBold) {
      this.font = new Font(family.getFontFamily(), size, Font.BOLD);
    } else if (isItalic) {
      this.font = new Font(family.getFontFamily(), size, Font.ITALIC);
    } else {
      this.font = new Font(family.getFontFamily(), size);
    }
  }

  public static PdfFontWrapper createBoldFont(PdfFontFamily family, float size) {
    return new PdfFontWrapper(family, size, true, false);
  }

  public static PdfFontWrapper createItalicFont(PdfFontFamily family, float size) {
    return new PdfFontWrapper(family, size, false, true);
  }

  public static PdfFontWrapper createBoldItalicFont(PdfFontFamily family, float size) {
    return new PdfFontWrapper(family, size, true, true);
  }

  /**
   * Only the family name is printed, so wrappers that differ in size or style print the same text.
   */
  @Override
  public String toString() {
    return family.getName();
  }
}
