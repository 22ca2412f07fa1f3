/*
 * Turns an uploaded comma-separated stream into a list of beans after checking its header row
 * against the subclass's expected columns. It returns the list or a failure message as a
 * ValidatedResult. Subclasses supply getColumns() and call parse(), and they inherit the listener
 * registry for reporting results.
 */
package com.torvaren.crud_operations.multi;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.bean.ColumnPositionMappingStrategy;
import com.opencsv.bean.CsvToBean;
import com.opencsv.exceptions.CsvValidationException;
import com.torvaren.api.services.validation.ValidatedResult;

import jakarta.validation.constraints.Null;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public abstract class BaseAddAllOperation<T> extends BaseMultiDataUpdateOperation<T> implements AddAllOperation<T> {

    /**
     * The header row must list exactly getColumns() in order: for columns {"name", "email"}, a
     * header of name,email passes while email,name fails. Bytes are decoded with the platform
     * default charset.
     */
    protected ValidatedResult<List<T>> parse(InputStream stream, Class<T> clazz) {
        ValidatedResult<List<T>> vr;

        if(stream != null) {
            BufferedInputStream bis = new BufferedInputStream(stream);

            CSVParser parser = new CSVParserBuilder()
                    .withSeparator(',')
                    .build();

            CSVReader reader = new CSVReaderBuilder(new InputStreamReader(bis))
                    .withCSVParser(parser)
                    .build();

            String[] headerColumns;
            try {
                // Reading the header here consumes it, so CsvToBean later sees only data rows.
                headerColumns = reader.readNext();
            } catch (IOException | CsvValidationException e) {
                return new ValidatedResult<>("Error reading file", false);
            }
            String[] columns = getColumns();

            ValidatedResult<Null> headerResult = validateFile(headerColumns, columns);

            if(headerResult.isValid()) {
                ColumnPositionMappingStrategy<T> beanStrategy = new ColumnPositionMappingStrategy<>();
                beanStrategy.setType(clazz);
                // Position mapping binds the i-th CSV value to the field named columns[i], so the
                // expected column names double as the bean's field names.
                beanStrategy.setColumnMapping(columns);

                CsvToBean<T> csvToBean = new CsvToBean<>();
                csvToBean.setCsvReader(reader);
                csvToBean.setMappingStrategy(beanStrategy);

                List<T> parsedData = csvToBean.parse();

                if(parsedData == null) {
                    vr = new ValidatedResult<>("Error reading file", false);
                } else if(parsedData.isEmpty()) {
                    // A file holding only the header row parses to an empty list and lands here.
                    vr = new ValidatedResult<>("File is empty", false);
                } else {
                    vr = new ValidatedResult<>(parsedData, "Data added successfully.");
                }
            } else {
                // Header failures reuse the generic read-error text, so callers cannot tell them
                // apart from I/O errors.
                vr = new ValidatedResult<>(headerResult.getMessage(), false);
            }
        } else {
            vr = new ValidatedResult<>("Error reading file", false);
        }

        return vr;
    }

    /**
     * Compares element by element with case-sensitive equals and no trimming; the returned
     * ValidatedResult<Null> never carries data, only a validity flag and a message.
     */
    private ValidatedResult<Null> validateFile(String[] headerColumns, String[] columns) {
        ValidatedResult<Null> vr = new ValidatedResult<>("", true);

        int size = columns.length;

        //A missing header row (empty file) is rejected like a mismatched one
        if(headerColumns == null || headerColumns.length != size) {
            return new ValidatedResult<>("Error reading file", false);
        } else {
            for (int i = 0; i < size; i++) {
                if(!headerColumns[i].equals(columns[i])) {
                    return new ValidatedResult<>("Error reading file", false);
                }
            }
        }

        return vr;
    }
}
