package devs.mulham.horizontalcalendar.model;

/**
 * The text colours of an item, one style for the selected item and one for the others.
 */
public class CalendarItemStyle {
    private int colorTopText;
    private int colorMiddleText;
    private int colorBottomText;

    public CalendarItemStyle(int color) {
        colorTopText = color;
        colorMiddleText = color;
        colorBottomText = color;
    }

    public int getColorTopText() {
        return colorTopText;
    }

    public CalendarItemStyle setColorTopText(int color) {
        colorTopText = color;
        return this;
    }

    public int getColorMiddleText() {
        return colorMiddleText;
    }

    public CalendarItemStyle setColorMiddleText(int color) {
        colorMiddleText = color;
        return this;
    }

    public int getColorBottomText() {
        return colorBottomText;
    }

    public CalendarItemStyle setColorBottomText(int color) {
        colorBottomText = color;
        return this;
    }
}
