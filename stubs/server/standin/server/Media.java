package standin.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in part: the files the stand-in booking server hands out, made on the spot: solid-colour
 * placeholder PNGs, the write-off code picture, the contract PDF and the update package.
 */
final class Media {

    private Media() {
    }

    /** A w x h PNG of one colour ("#RRGGBB"). */
    static byte[] solidPng(String colour, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return png(img);
    }

    /**
     * The write-off code as a picture: a bar pattern on white, four bars per digit (1 = black),
     * framed by a start and an end bar, so each code gives its own picture.
     */
    static byte[] codePng(String code) {
        List<Boolean> bars = new ArrayList<>();
        bars.add(true);
        bars.add(false);
        for (char c : code.toCharArray()) {
            int d = Character.isDigit(c) ? c - '0' : c % 16;
            for (int b = 3; b >= 0; b--) {
                bars.add(((d >> b) & 1) == 1);
            }
            bars.add(false);
        }
        bars.add(true);
        int unit = 6;
        int w = (bars.size() + 4) * unit;
        int h = 120;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = x / unit - 2;
                boolean black = y >= 10 && y < h - 10 && i >= 0 && i < bars.size() && bars.get(i);
                img.setRGB(x, y, black ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A one-page PDF 1.4 with the given lines in Helvetica (ASCII text), written object by object
     * with a correct cross-reference table.
     */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL\n");
        for (String line : lines) {
            String safe = line.replaceAll("[^\\x20-\\x7E]", "?")
                    .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            content.append('(').append(safe).append(") Tj T*\n");
        }
        content.append("ET\n");
        String stream = content.toString();
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] "
                        + "/Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                        + stream + "endstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The update package: a zip holding a manifest line naming the version. */
    static byte[] updatePackage(int version, String content) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("META-INF/VERSION.txt"));
                zip.write(("version=" + version + "\n" + content + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
