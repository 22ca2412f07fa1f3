/*
 * Renders report rows as an A4 PDF table written to a stream. generateReport takes the title and
 * column headers from the shared ReportDetails, and the widths, alignments, header and footer
 * paragraphs from PDFReportDetails. It then adds the title, the optional header, the table and the
 * optional footer in that order.
 */
package com.torvaren.reports.pdf;

import com.torvaren.reports.ReportDetails;
import com.torvaren.reports.ReportGenerator;
import com.torvaren.reports.ReportOutput;

import java.awt.Color;
import java.io.OutputStream;
import java.util.List;

import org.openpdf.text.Document;
import org.openpdf.text.Element;
import org.openpdf.text.Font;
import org.openpdf.text.PageSize;
import org.openpdf.text.Paragraph;
import org.openpdf.text.Phrase;
import org.openpdf.text.pdf.PdfPCell;
import org.openpdf.text.pdf.PdfPTable;
import org.openpdf.text.pdf.PdfWriter;

public class PDFGenerator extends ReportGenerator {
  private PDFReportDetails pdfReportDetails;

  public PDFGenerator(ReportDetails reportDetails, PDFReportDetails pdfReportDetails) {
    super(reportDetails);
    this.pdfReportDetails = pdfReportDetails;
  }

  @Override
  public void generateReport(List<ReportOutput> data, OutputStream outputStream) {
    Document document = new Document(PageSize.A4);
    // The writer must be attached before open so that later content reaches the stream; close at
    // the end finishes the PDF.
    PdfWriter.getInstance(document,outputStream);
    document.open();

    Font font = PdfFonts.ARIAL_H1;
    font.setColor(Color.BLUE);
    document.add(PDFUtilities.createCenteredParagraph(reportDetails.getTitle(), font));

    if(pdfReportDetails.getHeader() != null) {
      Paragraph header = pdfReportDetails.getHeader();
      header.setSpacingBefore(10);
      document.add(header);
    }

    // The column count comes from the headers, and cells fill rows left to right, so three headers
    // and a row of three values make one table row; the widths array needs one entry per column.
    PdfPTable table = new PdfPTable(reportDetails.getColumnHeaders().size());
    table.setWidthPercentage(100f);
    table.setWidths(pdfReportDetails.getColumnWidths());
    table.setSpacingBefore(10);
    writeTableHeader(table, reportDetails.getColumnHeaders());
    for(ReportOutput ro : data) {
      for(int i=0 ; i<ro.getOutput().size() ; ++i) {
        // Alignments are looked up by column index, so the list needs an entry for every value in
        // a row; an alignment other than center, left or right adds no cell for that value.
        int alignment = pdfReportDetails.getColumnAlignments().get(i);
        String value = ro.getOutput().get(i);
        if (alignment == Element.ALIGN_CENTER) {
          table.addCell(PDFUtilities.createCenteredTableCell(value));
        } else if (alignment == Element.ALIGN_LEFT) {
          table.addCell(PDFUtilities.createTableCell(value));
        } else if (alignment == Element.ALIGN_RIGHT) {
          table.addCell(PDFUtilities.createRightAlignedTableCell(value));
        }
      }
    }
    document.add(table);

    if(pdfReportDetails.getFooter() != null) {
      Paragraph footer = pdfReportDetails.getFooter();
      footer.setSpacingBefore(10);
      document.add(footer);
    }
    document.close();
  }

  public void setPdfReportDetails(PDFReportDetails pdfReportDetails) {
    this.pdfReportDetails = pdfReportDetails;
  }

  /**
   * Header cells reuse one styled PdfPCell whose phrase and alignment are reset for each column,
   * using the same per-column alignment as the body.
   */
  private void writeTableHeader(PdfPTable table, List<String> header) {
    PdfPCell cell = new PdfPCell();
    cell.setBackgroundColor(Color.BLUE);
    cell.setPadding(3);

    Font font = PdfFonts.ARIAL_H3;
    font.setColor(Color.WHITE);

    for(int i=0 ; i<header.size() ; ++i) {
      String value = header.get(i);
      cell.setPhrase(new Phrase(value, font));
      cell.setHorizontalAlignment(pdfReportDetails.getColumnAlignments().get(i));
      cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
      table.addCell(cell);
    }
  }
}
