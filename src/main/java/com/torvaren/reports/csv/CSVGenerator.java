/*
 * Turns ReportOutput rows into CSV with OpenCSV, taking the header line from the report details.
 */
package com.torvaren.reports.csv;

import com.opencsv.CSVWriter;
import com.torvaren.reports.ReportDetails;
import com.torvaren.reports.ReportGenerator;
import com.torvaren.reports.ReportOutput;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes the column headers, then one line per row, in UTF-8.
 */
public class CSVGenerator extends ReportGenerator {

  public CSVGenerator(ReportDetails reportDetails) {
    super(reportDetails);
  }

  @Override
  public void generateReport(List<ReportOutput> data, OutputStream outputStream) {
    // The writer is flushed but never closed, so the caller's stream stays open and the caller
    // must close it.
    CSVWriter writer = new CSVWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
    writer.writeNext(reportDetails.getColumnHeaders().toArray(String[]::new));
    // Each row's values become one CSV line; the row length is not checked against the header
    // count.
    data.forEach(row -> writer.writeNext(row.getOutput().toArray(String[]::new)));
    try {
      // Flushing pushes the buffered text into outputStream; an IOException is rethrown unchecked.
      writer.flush();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
