/*
 * Static helpers that cannot be instantiated. The three public cell builders differ only in
 * horizontal alignment and share one private builder.
 */
package com.torvaren.reports.pdf;

import org.openpdf.text.Element;
import org.openpdf.text.Font;
import org.openpdf.text.Paragraph;
import org.openpdf.text.Phrase;
import org.openpdf.text.pdf.PdfPCell;

/**
 * Paragraph and table cell builders for PDFGenerator. Cells use the Arial body font.
 */
public final class PDFUtilities {
  private PDFUtilities() {}

  public static Paragraph createCenteredParagraph(String text, Font font) {
    Paragraph paragraph = new Paragraph(text, font);
    // Only the horizontal alignment is set; the font is the one the caller passes.
    paragraph.setAlignment(Element.ALIGN_CENTER);
    return paragraph;
  }

  public static PdfPCell createCenteredTableCell(String value) {
    return createTableCell(value, Element.ALIGN_CENTER);
  }

  public static PdfPCell createTableCell(String value) {
    return createTableCell(value, Element.ALIGN_LEFT);
  }

  public static PdfPCell createRightAlignedTableCell(String value) {
    return createTableCell(value, Element.ALIGN_RIGHT);
  }

  /**
   * Every cell is vertically centred with 3 points of padding, so a change here changes all report
   * tables.
   */
  private static PdfPCell createTableCell(String value, int alignment) {
    PdfPCell cell = new PdfPCell(new Phrase(value, PdfFonts.ARIAL_BODY));
    cell.setHorizontalAlignment(alignment);
    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    cell.setPadding(3);
    return cell;
  }
}
