package devs.mulham.horizontalcalendar.model;

/**
 * How the items' three lines of text are formatted and sized (in sp), which lines show, and the
 * colour of the selected item's mark.
 */
public class HorizontalCalendarConfig {
    private float sizeTopText = 14;
    private float sizeMiddleText = 24;
    private float sizeBottomText = 14;
    private String formatTopText = "MMM";
    private String formatMiddleText = "dd";
    private String formatBottomText = "EEE";
    private boolean showTopText = true;
    private boolean showBottomText = true;
    private Integer selectorColor;

    public float getSizeTopText() {
        return sizeTopText;
    }

    public HorizontalCalendarConfig setSizeTopText(float size) {
        sizeTopText = size;
        return this;
    }

    public float getSizeMiddleText() {
        return sizeMiddleText;
    }

    public HorizontalCalendarConfig setSizeMiddleText(float size) {
        sizeMiddleText = size;
        return this;
    }

    public float getSizeBottomText() {
        return sizeBottomText;
    }

    public HorizontalCalendarConfig setSizeBottomText(float size) {
        sizeBottomText = size;
        return this;
    }

    public String getFormatTopText() {
        return formatTopText;
    }

    public HorizontalCalendarConfig setFormatTopText(String format) {
        formatTopText = format;
        return this;
    }

    public String getFormatMiddleText() {
        return formatMiddleText;
    }

    public HorizontalCalendarConfig setFormatMiddleText(String format) {
        formatMiddleText = format;
        return this;
    }

    public String getFormatBottomText() {
        return formatBottomText;
    }

    public HorizontalCalendarConfig setFormatBottomText(String format) {
        formatBottomText = format;
        return this;
    }

    public boolean isShowTopText() {
        return showTopText;
    }

    public HorizontalCalendarConfig setShowTopText(boolean show) {
        showTopText = show;
        return this;
    }

    public boolean isShowBottomText() {
        return showBottomText;
    }

    public HorizontalCalendarConfig setShowBottomText(boolean show) {
        showBottomText = show;
        return this;
    }

    public Integer getSelectorColor() {
        return selectorColor;
    }

    public HorizontalCalendarConfig setSelectorColor(Integer color) {
        selectorColor = color;
        return this;
    }
}
