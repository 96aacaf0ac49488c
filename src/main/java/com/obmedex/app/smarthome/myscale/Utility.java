package com.obmedex.app.smarthome.myscale;

public class Utility {

    /**
     * Values between -100 and 100 get a 0 after the sign, then the text is padded with zeros or cut to 9 characters.
     * 12.3456789 gives "+012.3456", and -5.123456 gives "-05.12345".
     */
    public static String convertPositionToString(double number) {
        String position;
        if (number >= 0) {
            if (number < 100) {
                position = String.format("%s0", "+");
            } else {
                position = "+";
            }
            position = position + Math.abs(number);
        } else {
            position = Double.toString(number);
            if (number > -100) {
                String tempString = position.substring(0, 1);
                position = String.format("%s0%s", tempString, position.substring(1));
            }
        }
        while (position.length() < 9) {
            position = position + "0";
        }
        return position.substring(0, 9);
    }

    public static String convertPositionToStrings(double number) {
        return Double.toString(number);
    }
}
