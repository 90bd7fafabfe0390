package ocr;

/**
 * Mutable holder of accessibility settings. Strings may be resource keys or the markers "=tt" and
 * "=ld". setAccessibleValues may overwrite shortDescription.
 */
public class AccessibleUtils$AccessibleValues {

    public String name;
    public String shortDescription;
    public String longDescription;
    public String toolTip;
    public String text;
    public String borderText;
    public int mnemonic;

    /**
     * A mnemonic of -1 means none. The shorter constructors default omitted strings to null and
     * the mnemonic to -1. name and shortDescription must be non-null before the holder is passed
     * to setAccessibleValues.
     */
    public AccessibleUtils$AccessibleValues(
        String name, String text, String shortDescription, String longDescription,
        String toolTip, int mnemonic, String borderText) {
      this.name = name;
      this.text = text;
      this.shortDescription = shortDescription;
      this.longDescription = longDescription;
      this.toolTip = toolTip;
      this.mnemonic = mnemonic;
      this.borderText = borderText;
    }

    public AccessibleUtils$AccessibleValues(
        String name, String text, String shortDescription, String longDescription,
        String toolTip, int mnemonic) {
      this(name, text, shortDescription, longDescription, toolTip, mnemonic, (String)null);
    }

    public AccessibleUtils$AccessibleValues(
        String name, String text, String shortDescription, String longDescription,
        String toolTip) {
      this(name, text, shortDescription, longDescription, toolTip, -1);
    }

    public AccessibleUtils$AccessibleValues(
        String name, String text, String shortDescription, String longDescription,
        int mnemonic) {
      this(name, text, shortDescription, longDescription, (String)null, mnemonic);
    }

    public AccessibleUtils$AccessibleValues(
        String name, String text, String shortDescription, String longDescription) {
      this(name, text, shortDescription, longDescription, (String)null, -1);
    }

    public AccessibleUtils$AccessibleValues(
        String name, String text, String shortDescription) {
      this(name, text, shortDescription, (String)null);
    }

    public String toString() {
      return (new StringBuilder())
        .append(getClass().getName())
        .append('[')
        .append("name=").append(name)
          .append(",text=").append(text)
          .append(",short=").append(shortDescription)
          .append(",long=").append(longDescription)
          .append(",toolTip=").append(toolTip)
          .append(",mnemonic=").append(mnemonic)
          .append(",borderText=").append(borderText)
        .append(']')
      .toString();
    }

  } // AccessibleUtils$AccessibleValues
