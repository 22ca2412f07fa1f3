/*
 * Base for report writers: each holds a report's shared details and writes row data to an output
 * stream.
 */
package com.torvaren.reports;

import java.io.OutputStream;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public abstract class ReportGenerator {
  protected ReportDetails reportDetails;

  public abstract void generateReport(List<ReportOutput> data, OutputStream outputStream);
}
