/*
 * Feeds one report description (filename, title, three headers) and two rows to the PDF and CSV
 * generators. The PDF bytes are read back with OpenPDF to check page count, A4 size, the extracted
 * text and the embedded font names. The same generator is then reused with a null header and
 * footer. The CSV output is compared character for character, escaping included.
 */
package com.torvaren.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvaren.reports.csv.CSVGenerator;
import com.torvaren.reports.pdf.PDFGenerator;
import com.torvaren.reports.pdf.PDFReportDetails;
import com.torvaren.reports.pdf.PdfFontFamily;
import com.torvaren.reports.pdf.PdfFontWrapper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openpdf.text.Element;
import org.openpdf.text.PageSize;
import org.openpdf.text.Paragraph;
import org.openpdf.text.pdf.PdfReader;
import org.openpdf.text.pdf.parser.PdfTextExtractor;

class ReportsTest {
    private static final ReportDetails DETAILS = new ReportDetails() {
        public String getFilename() { return "stock"; }
        public String getTitle() { return "Stock Report"; }
        public List<String> getColumnHeaders() { return List.of("Item", "Qty", "Note"); }
    };
    /**
     * The first row carries a comma and embedded double quotes, so both generators must keep a
     * cell intact when it holds separator or quote characters.
     */
    private static final List<ReportOutput> ROWS = List.of(() -> List.of("Bolts, steel", "12", "say \"hi\""),
            () -> List.of("Nuts", "7", "none"));

    /**
     * Builds the PDF-only settings: relative column widths 3:1:2, one alignment per header, and a
     * header and footer paragraph that may each be null.
     */
    private static PDFReportDetails pdfDetails(Paragraph header, Paragraph footer) {
        return new PDFReportDetails() {
            public float[] getColumnWidths() { return new float[]{3, 1, 2}; }
            public List<Integer> getColumnAlignments() { return List.of(Element.ALIGN_LEFT, Element.ALIGN_RIGHT, Element.ALIGN_CENTER); }
            public Paragraph getHeader() { return header; }
            public Paragraph getFooter() { return footer; }
        };
    }

    @Test
    void pdfIsAnA4PageWithTitleTableAndOptionalHeaderAndFooter() throws Exception {
        Paragraph header = new Paragraph("Warehouse A", PdfFontWrapper.createBoldFont(PdfFontFamily.TIMES_ROMAN, 12).getFont());
        // The family is looked up by the lower-case name "courier", so the lookup must accept that
        // spelling; an unknown name such as "Comic Sans" throws IllegalArgumentException.
        Paragraph footer = new Paragraph("Counted Monday", PdfFontWrapper.createItalicFont(PdfFontFamily.getFontFamily("courier"), 9).getFont());
        PDFGenerator generator = new PDFGenerator(DETAILS, pdfDetails(header, footer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        generator.generateReport(ROWS, out);

        PdfReader reader = new PdfReader(out.toByteArray());
        assertEquals(1, reader.getNumberOfPages());
        assertEquals(PageSize.A4.getWidth(), reader.getPageSize(1).getWidth());
        assertEquals(PageSize.A4.getHeight(), reader.getPageSize(1).getHeight());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        // Covers the title, the optional header, every column header, every cell of both rows and
        // the footer, all on the single page.
        for (String s : List.of("Stock Report", "Warehouse A", "Item", "Qty", "Note", "Bolts, steel", "12", "say \"hi\"", "Nuts", "Counted Monday")) {
            assertTrue(text.contains(s), s);
        }
        // ISO-8859-1 maps each byte to exactly one char, so raw PDF name tokens can be searched
        // without decoding errors.
        String raw = out.toString(StandardCharsets.ISO_8859_1);
        // A bold Times header and an italic Courier footer appear as Times-Bold and
        // Courier-Oblique; Helvetica is expected for the text that sets no font in this test.
        for (String font : List.of("/Times-Bold", "/Courier-Oblique", "/Helvetica")) {
            assertTrue(raw.contains("/BaseFont" + font), font);
        }

        // Swaps in settings without header or footer on the same generator, and resets the buffer
        // so the second document does not follow the first one's bytes.
        generator.setPdfReportDetails(pdfDetails(null, null));
        out.reset();
        generator.generateReport(ROWS, out);
        assertFalse(new PdfTextExtractor(new PdfReader(out.toByteArray())).getTextFromPage(1).contains("Warehouse A"));
        assertThrows(IllegalArgumentException.class, () -> PdfFontFamily.getFontFamily("Comic Sans"));
    }

    @Test
    void csvHasTheHeaderThenOneQuotedLinePerRow() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new CSVGenerator(DETAILS).generateReport(ROWS, out);
        // Every field is quoted, an inner quote is doubled ("say ""hi"""), and each line, the last
        // one included, ends with a bare \n.
        assertEquals("\"Item\",\"Qty\",\"Note\"\n\"Bolts, steel\",\"12\",\"say \"\"hi\"\"\"\n\"Nuts\",\"7\",\"none\"\n",
                out.toString(StandardCharsets.UTF_8));
    }
}
