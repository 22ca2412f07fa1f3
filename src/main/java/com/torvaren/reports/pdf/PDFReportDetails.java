/*
 * PDF-specific layout: per-column widths and alignments, plus optional header and footer
 * paragraphs.
 */
package com.torvaren.reports.pdf;

import java.util.List;

import org.openpdf.text.Paragraph;

public interface PDFReportDetails {
  float[] getColumnWidths();
  List<Integer> getColumnAlignments();
  Paragraph getHeader();
  Paragraph getFooter();
}
