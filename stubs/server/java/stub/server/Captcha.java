// Small working stand-in for the app's back end (which can't be had): the login captcha image. The
// characters are drawn from a built-in 5x7 pixel pattern, so no system font is needed (headless JDK).
package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;
import javax.imageio.ImageIO;

final class Captcha {
    static final String ALPHABET = "23456789ABCDEFHJKMNPRSTUVWXY";
    /** Seven rows of five pixels per character of ALPHABET, two hex digits a row (bit 4 = left). */
    private static final String[] GLYPHS = {
        "0E11010204081F", "1F02040201110E", "02060A121F0202", "1F101E0101110E",
        "0608101E11110E", "1F010204080808", "0E11110E11110E", "0E11110F01020C", "0E11111F111111",
        "1E11111E11111E", "0E11101010110E", "1C12111111121C", "1F10101E10101F", "1F10101E101010",
        "1111111F111111", "0702020202120C", "11121418141211", "111B1515111111", "11111915131111",
        "1E11111E101010", "1E11111E141211", "0F10100E01011E", "1F040404040404", "1111111111110E",
        "11111111110A04", "1111111515150A", "11110A040A1111", "11110A04040404",
    };
    private static final Random RANDOM = new SecureRandom();

    private Captcha() {}

    static String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < length; k++) sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        return sb.toString();
    }

    /** The text drawn as a PNG, returned as plain base64 (no data: prefix). */
    static String pngBase64(String text) {
        int px = 4, w = 16 + text.length() * 6 * px, h = 44;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(236, 242, 250));
        g.fillRect(0, 0, w, h);
        for (int k = 0; k < 6; k++) {
            g.setColor(new Color(RANDOM.nextInt(160), RANDOM.nextInt(160), RANDOM.nextInt(160)));
            g.drawLine(RANDOM.nextInt(w), RANDOM.nextInt(h), RANDOM.nextInt(w), RANDOM.nextInt(h));
        }
        for (int c = 0; c < text.length(); c++) {
            String glyph = GLYPHS[ALPHABET.indexOf(text.charAt(c))];
            int x0 = 8 + c * 6 * px, y0 = 4 + RANDOM.nextInt(9);
            g.setColor(new Color(20 + RANDOM.nextInt(100), 40 + RANDOM.nextInt(80), 90 + RANDOM.nextInt(120)));
            for (int row = 0; row < 7; row++) {
                int bits = Integer.parseInt(glyph.substring(row * 2, row * 2 + 2), 16);
                for (int col = 0; col < 5; col++) {
                    if ((bits & (0x10 >> col)) != 0) g.fillRect(x0 + col * px, y0 + row * px, px, px);
                }
            }
        }
        for (int k = 0; k < 60; k++) img.setRGB(RANDOM.nextInt(w), RANDOM.nextInt(h), RANDOM.nextInt(0xFFFFFF));
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
