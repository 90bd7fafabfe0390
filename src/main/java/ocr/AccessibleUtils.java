/*
 * Applies accessibility settings to Swing and AWT objects and formats localized text.
 * setAccessibleValues takes an AccessibleValues holder and resolves each string through an
 * optional ResourceBundle with resolveString. It then pushes the results into the component, its
 * border, tooltip, mnemonic and AccessibleContext. setText and the mnemonic setters are found and
 * called by reflection through resolveMethod and invokeMethod, and failures surface as
 * AccessibleException. The relationship methods add LABELED_BY and MEMBER_OF entries to relation
 * sets, and the formatText overloads split delimited text into MessageFormat arguments.
 */
package ocr;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRelation;
import javax.accessibility.AccessibleRelationSet;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class AccessibleUtils {
  ///////////////////////////////////////////////////////////////////////////
  // helper methods

  public static String resolveString(ResourceBundle bundle, String key) {
    String string;
    // Falls back to the key itself when there is no bundle or the bundle lacks the key, so an
    // unlocalized value such as "Save" passes through unchanged.
    return (bundle != null)
      ? (((string = bundle.containsKey(key) ? bundle.getString(key) : null) != null) ? string : key)
      : key;
  }

  /**
   * Returns null instead of throwing when no public method with this name and parameter types
   * exists; callers test for null to try an alternative or report the failure.
   */
  public static Method resolveMethod(Class target, String mName, Class[] parameters) {
    Method method = null;
    try {
      method = target.getMethod(mName, parameters);
    } catch (NoSuchMethodException x) {
    }
    return method;
  }

  /**
   * A null parameter array is taken by getMethod as no parameters, so this overload finds a
   * no-argument method.
   */
  public static Method resolveMethod(Class target, String mName) {
    return resolveMethod(target, mName, null);
  }

  public static Method resolveMethod(Object target, String mName, Class[] parameters) {
    return resolveMethod(target.getClass(), mName, parameters);
  }

  public static Method resolveMethod(Object target, String mName) {
    return resolveMethod(target.getClass(), mName, null);
  }




  /**
   * Reflective access failures and exceptions thrown by the invoked method itself propagate to the
   * caller; a null params array suits a no-argument method.
   */
  public static Object invokeMethod(Object target, Method method, Object[] params)
    throws IllegalAccessException, InvocationTargetException {
    return method.invoke(target, params);
  }

  public static Object invokeMethod(Object target, Method method)
    throws IllegalAccessException, InvocationTargetException {
    return invokeMethod(target, method, null);
  }




  ///////////////////////////////////////////////////////////////////////////
  // accessibility methods

  protected final static Class[] _stringParameterTypes = new Class[] { java.lang.String.class };
  /**
   * Integer.TYPE is the primitive int class, so lookups match setMnemonic(int) and
   * setDisplayedMnemonic(int) rather than an Integer overload.
   */
  protected final static Class[] _intParameterTypes = new Class[] { Integer.TYPE };




  /**
   * Applies settings in a fixed order: name, text, border, tooltip, mnemonic, then descriptions,
   * so an exception partway leaves the earlier settings in place. The values object is modified:
   * marker strings in shortDescription are replaced by the values they point to, so a reused
   * holder no longer holds the markers. Example: shortDescription "=tt", toolTip "save.tip", and a
   * bundle mapping save.tip to "Save file" give the accessible name "Save file".
   */
  public static Accessible setAccessibleValues(ResourceBundle bundle,
                       Accessible accessible, AccessibleValues values) {
    if (values.name == null) {
      throw new NullPointerException("accessible components require a name");
    }
    // Non-component accessibles such as an ImageIcon have no name to set, but the name is still
    // required above.
    if (accessible instanceof Component) {
      ((Component)accessible).setName(values.name);
    }

    if (values.text != null) {
        // Looked up by reflection so any accessible with a public setText(String), such as a label
        // or a text field, works without a shared type.
        Method method = resolveMethod(accessible, "setText", _stringParameterTypes);
        if (method != null) {
          try {
            invokeMethod(accessible, method, new String[] { resolveString(bundle, values.text) });
          } catch (Exception x) {
            throw new AccessibleException("cannot invoke method setText(String text) - "+accessible, x);
          }
        } else {
          throw new AccessibleException("cannot find method setText(String text) - "+accessible);
        }
    }

    if (values.borderText != null) {
        // The existing border stays outside and the titled border goes inside, so an existing
        // margin border keeps surrounding the title.
        JComponent comp = (JComponent)accessible;
        Border baseBorder = comp.getBorder();
        Border newBorder = new TitledBorder(resolveString(bundle, values.borderText));
        comp.setBorder(baseBorder != null
                 ? new CompoundBorder(baseBorder, newBorder)
                 : newBorder);
    }

    if (values.toolTip != null) {
        // The marker "=ld", in any case, reuses longDescription as the tooltip key.
        String toolTip = resolveString(bundle,
                         values.toolTip.equalsIgnoreCase("=ld")
                         ? values.longDescription
                         : values.toolTip);
        // Types other than JComponent and ImageIcon ignore the tooltip.
        if (accessible instanceof JComponent) {
          ((JComponent)accessible).setToolTipText(toolTip);
        } else if (accessible instanceof ImageIcon) {
          ((ImageIcon)accessible).setDescription(toolTip);
        }
    }

    // A negative value means no mnemonic; the AccessibleValues constructors that take none pass
    // -1.
    if (values.mnemonic >= 0) {
        Method method = resolveMethod(accessible, "setMnemonic", _intParameterTypes);
        if (method == null) {
          // Buttons expose setMnemonic(int) and labels expose setDisplayedMnemonic(int), so this
          // second lookup covers labels.
          method = resolveMethod(accessible, "setDisplayedMnemonic", _intParameterTypes);
        }
        if (method != null) {
          // Reflection unboxes the Integer to the int parameter.
          Integer[] mnemonic = new Integer[] { new Integer(values.mnemonic) };
          try {
            invokeMethod(accessible, method, mnemonic);
          } catch (Exception x) {
                throw new AccessibleException("cannot invoke method set{Displayed}Mnemonic(int key) - "+accessible, x);
          }
        } else {
              throw new AccessibleException("cannot find method set{Displayed}Mnemonic(int key) - "+accessible);
        }
    }

    if (values.shortDescription == null) {
        throw new NullPointerException("accessible components require a shortDescription");
    }
    // Markers are checked in this order: "=tt" is replaced first, so if the tooltip itself is
    // "=ld", the next check then swaps in longDescription.
    if (values.shortDescription.equalsIgnoreCase("=tt")) {
        values.shortDescription = values.toolTip;
    }
    if (values.shortDescription.equalsIgnoreCase("=ld")) {
        values.shortDescription = values.longDescription;
    }
    // An empty short description means no accessible name is set below.
    if (values.shortDescription.length() == 0) {
        values.shortDescription = null;
    }
    // For an ImageIcon this overwrites any description already set from the tooltip.
    if (values.shortDescription != null &&
      accessible instanceof ImageIcon) {
        ((ImageIcon)accessible).setDescription(resolveString(bundle, values.shortDescription));
    }
    // The context is fetched only after all component settings, so a missing context is reported
    // after those have already been applied.
    AccessibleContext ctx = accessible.getAccessibleContext();
    if (ctx == null) {
      StringBuffer sb = new StringBuffer();
      sb.append("AccessibleContext cannot be null on an Accessible object ")
        .append(formatClassToken(accessible));
      throw new NullPointerException(sb.toString());
    }
    if (values.shortDescription != null) {
        ctx.setAccessibleName(resolveString(bundle, values.shortDescription));
    }
    if (values.longDescription != null) {
        // Only "=tt" is a marker here; "=ld" would be resolved as an ordinary key.
        ctx.setAccessibleDescription(resolveString(bundle,
                     values.longDescription.equalsIgnoreCase("=tt")
                     ? values.toolTip : values.longDescription));
    }

    return accessible;
  }




  public static Accessible setLabelRelationship(
    Accessible labelAccessible, Accessible labeledAccessible
  ) {
    Accessible accessible = labelAccessible;
    // Only a JLabel gets a relation; any other label object is returned unchanged with nothing
    // recorded.
    if (accessible instanceof JLabel) {
      JLabel label = (JLabel)accessible;
      // The labeled object must be a Component, or this cast throws ClassCastException.
      label.setLabelFor((Component)labeledAccessible);
      AccessibleContext labeledACTX = labeledAccessible.getAccessibleContext();
      if (labeledACTX == null) {
        StringBuffer sb = new StringBuffer();
        sb.append("AccessibleContext cannot be null on an Accessible object ")
          .append(formatClassToken(labeledAccessible));
        throw new NullPointerException(sb.toString());
      }
      AccessibleRelationSet labeledACTXRS = labeledACTX.getAccessibleRelationSet();
      // The reverse LABELED_BY link is added explicitly on the labeled object's context.
      labeledACTXRS.add(new AccessibleRelation(AccessibleRelation.LABELED_BY, labelAccessible));
    }
    return accessible;
  }




  public static Accessible setMemberRelationship(
    Accessible memberAccessible, Accessible groupAccessible
  ) {
    // Wraps the single group in a one-element array and delegates.
    return setMemberRelationship(memberAccessible, new Accessible[] { groupAccessible });
  }




  public static Accessible setMemberRelationship(
    Accessible memberAccessible, Accessible[] groupAccessible
  ) {
    // Arrays.asList views the array without copying, and the collection overload does the work.
    return setMemberRelationship(memberAccessible, Arrays.asList(groupAccessible));
  }




  /**
   * The member receives a MEMBER_OF relation that points at each group element. An empty
   * collection changes nothing.
   */
  public static Accessible setMemberRelationship(
    Accessible memberAccessible, Collection  groupAccessible
  ) {
    for (Iterator iter = groupAccessible.iterator(); iter.hasNext(); ) {
      // Each element must implement Accessible, or the cast throws ClassCastException.
      Accessible accessible = (Accessible)iter.next();
      // The member's context is looked up per element, so with an empty collection a null context
      // goes unreported.
      AccessibleContext memberACTX = memberAccessible.getAccessibleContext();
      if (memberACTX == null) {
        StringBuffer sb = new StringBuffer();
        sb.append("AccessibleContext cannot be null on an Accessible object ")
          .append(formatClassToken(memberAccessible));
        throw new NullPointerException(sb.toString());
      }
      AccessibleRelationSet memberACTXRS = memberACTX.getAccessibleRelationSet();
      memberACTXRS.add(new AccessibleRelation(AccessibleRelation.MEMBER_OF, accessible));
    }
    return memberAccessible;
  }




  /**
   * Non-strings, including null, are returned unchanged. A string is wrapped in double quotes with
   * a backslash before each single or double quote, so it's becomes "it\'s".
   */
  public static Object normalize(Object object) {
    if (object != null && object instanceof String) {
      String string = (String)object;
      StringBuffer sb = new StringBuffer();
      sb.append('"') ;
        for (int i = 0; i < string.length(); i++) {
        char c = string.charAt(i);
        if (c == '"' || c == '\'') {
          sb.append('\\');
        }
        sb.append(c);
      }
      sb.append('"') ;
      object = sb.toString();
    }
    return object;
  }




  /**
   * Joins the class name, the uppercase hex hash code and the component name. For example, a
   * JButton named ok with hash code 0x1a2b gives javax.swing.JButton:1A2B-ok. Non-components show
   * ?, and an unnamed component shows null.
   */
  public static String formatClassToken(Object obj) {
    if (obj == null) {
      return "null";
    }
    String name = obj instanceof Component ? ((Component)obj).getName() : "?";
    return obj.getClass().getName()+
      ":"+Integer.toHexString(obj.hashCode()).toUpperCase()+
      "-"+name;
  }




  /**
   * The semicolon is the delimiter the text overloads use when none is given.
   */
  public static String getDefaultFormatDelimiters() {
    return ";";
  }




  /**
   * Arguments fill MessageFormat placeholders by index, so the pattern {0} of {1} with 3 and 10
   * gives 3 of 10.
   */
  public static String formatText(String pattern, Object[] arguments) {
    return MessageFormat.format(pattern, arguments);
  }




  public static String formatText(String pattern, String text) {
    return formatText(pattern, text, getDefaultFormatDelimiters());
  }




  public static String formatText(String pattern, String text, String delim) {
    // Every character of delim is a separate delimiter and empty tokens are skipped, so with ";"
    // the text 3;;10 yields two arguments, not three.
    StringTokenizer tokenizer = new StringTokenizer(text, delim);
    // Sized from countTokens before any token is consumed, so the loop fills it exactly.
    Object[] arguments = new Object[tokenizer.countTokens()];
    // stores the above arguments
    for (int i = 0; tokenizer.hasMoreTokens(); i++) {
      arguments[i] = tokenizer.nextToken();
    }
    return formatText(pattern, arguments);
  }




  public static String formatText(ResourceBundle bundle, String pattern, Object[] arguments) {
    // The pattern is treated as a bundle key and falls back to itself when missing.
    return MessageFormat.format(resolveString(bundle, pattern), arguments);
  }




  public static String formatText(ResourceBundle bundle, String pattern, String text) {
    return formatText(bundle, pattern, text, getDefaultFormatDelimiters());
  }




  /**
   * Splits the text like the bundle-less overload; only the pattern is localized, and the split
   * arguments pass through as they are.
   */
  public static String formatText(ResourceBundle bundle, String pattern, String text, String delim) {
    StringTokenizer tokenizer = new StringTokenizer(text, delim);
    Object[] arguments = new Object[tokenizer.countTokens()];
    // stores the above arguments
    for (int i = 0; tokenizer.hasMoreTokens(); i++) {
      arguments[i] = tokenizer.nextToken();
    }
    return formatText(bundle, pattern, arguments);
  }



  /**
   * Unchecked, so the reflection failures in setAccessibleValues need no throws clause.
   */
  public static class AccessibleException extends RuntimeException {
    /**
     * Holds the exception given to the two-argument constructor; it stays null for the other
     * constructors.
     */
    Exception cause = null;

    public Exception getWrappedException() {
      return cause;
    }

    public AccessibleException() {
      super();
    }

    public AccessibleException(String message) {
      super(message);
    }

    public AccessibleException(String message, Exception cause) {
      super(message);
      this.cause = cause;
    }

    public String toString() {
      // The wrapped exception is appended and prints as null when none was given.
      return getClass().getName()+": "+getMessage()+"; "+cause;
    }
  } // AccessibleException




  /**
   * Holder read by setAccessibleValues, where name and shortDescription must be non-null;
   * shortDescription and longDescription may hold the markers =tt or =ld instead of a key.
   */
  public static class AccessibleValues {

    public String name;
    public String shortDescription;
    public String longDescription;
    public String toolTip;
    public String text;
    public String borderText;
    /**
     * -1 from the shorter constructors means no mnemonic.
     */
    public int mnemonic;

    public AccessibleValues(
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

    public AccessibleValues(
        String name, String text, String shortDescription, String longDescription,
        String toolTip, int mnemonic) {
      this(name, text, shortDescription, longDescription, toolTip, mnemonic, null);
    }

    public AccessibleValues(
        String name, String text, String shortDescription, String longDescription,
        String toolTip) {
      // The constructors chain to the seven-argument one, defaulting the tooltip and border text
      // to null and the mnemonic to -1.
      this(name, text, shortDescription, longDescription, toolTip, -1);
    }

    public AccessibleValues(
        String name, String text, String shortDescription, String longDescription,
        int mnemonic) {
      this(name, text, shortDescription, longDescription, null, mnemonic);
    }

    public AccessibleValues(
        String name, String text, String shortDescription, String longDescription) {
      this(name, text, shortDescription, longDescription, null, -1);
    }

    public AccessibleValues(
        String name, String text, String shortDescription) {
      this(name, text, shortDescription, null);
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

  } // AccessibleValues

} // AccessibleUtils
