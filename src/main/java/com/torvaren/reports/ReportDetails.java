/*
 * Describes a report's output filename, title and ordered column headers.
 */
package com.torvaren.reports;

import java.util.List;

public interface ReportDetails {
  String getFilename();
  String getTitle();
  List<String> getColumnHeaders();
}
