/*
 * One report row, given as its cell values in column order.
 */
package com.torvaren.reports;

import java.util.List;

public interface ReportOutput {
  List<String> getOutput();
}
