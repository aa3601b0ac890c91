/*
 * Turns each attribute value into an HTML img tag whose source asks a hosted chart service for a
 * QR code of that value. The optional args give width, height and output encoding, which default
 * to 150, 150 and UTF-8. The tags for all values are joined into one string.
 */
package TaldaDex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GoogleQrCodeFormatter implements Formatter
{
    /**
     * Encodes as UTF-8, which every Java platform supports, so the catch only satisfies the
     * checked exception. A null value becomes "null" through String.valueOf.
     */
    private static String encodeParam(String value) throws ConversionException
    {
        try
        {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException x)
        {
            throw new ConversionException("googleqrcode", ByteCodec.getMessage(x));
        }
    }
    @Override
    public String getInfo()
    {
        return "<rsb:info title='[rss:attr | googleqrcode([integer_width][, integer_height][, encoding])]' desc='Returns a QR code that encodes the attribute value.'>" +
                "<ns prefix='Graphic'    name='http://www.vendor.example/formatters/graphics' />" +
                "<input name='width'  desc='The optional width of the output. Default is 400.' default='400' />" +
                "<input name='height' desc='The optional height of the output. Default is 600.' default='600' />" +
                "<input name='encoding' desc='The optional encoding of the output. Available encodings are Shift_JIS, UTF-8, or ISO-8859-1. Default is UTF-8.' />" +
                "<output desc='Google-o-meter chart pointing to the specified attr value.'/>" +
                "</rsb:info>";
    }

    @Override
    public String format(String[] subject, String[] args) throws ConversionException
    {
        String result = "";
        String encoding = "UTF-8";
        String width  = "150";
        String height = "150";
        // Args fill width, height and encoding in that order; for example, args {"200"} give a
        // 200x150 image.
        if (args.length > 0)
            width = args[0];
        if (args.length > 1)
            height = args[1];
        if (args.length > 2)
            encoding = args[2];
        // For the subject {"a b"} with no args, the src ends
        // "chs=150x150&cht=qr&chl=a+b&choe=UTF-8"; an empty subject array gives an empty string.
        for (int i = 0; i < subject.length; i++)
        {
            result += "<img src='" +
                    "http://chart.apis.google.com/chart?chs=" + encodeParam(width)  + "x" + encodeParam(height)  + "&cht=qr&chl=" + encodeParam(subject[i]) + "&choe=" + encodeParam(encoding) +
                    "'>";
        }
        return result;
    }
}
