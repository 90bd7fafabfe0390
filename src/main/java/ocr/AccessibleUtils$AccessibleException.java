package ocr;

/**
 * Unchecked wrapper for reflection failures. The wrapped exception is kept in its own field, not
 * passed to the superclass, and toString appends it.
 */
public class AccessibleUtils$AccessibleException extends RuntimeException {
    Exception cause = null;

    public Exception getWrappedException() {
      return cause;
    }

    public AccessibleUtils$AccessibleException() {
      super();
    }

    public AccessibleUtils$AccessibleException(String message) {
      super(message);
    }

    public AccessibleUtils$AccessibleException(String message, Exception cause) {
      super(message);
      this.cause = cause;
    }

    public String toString() {
      return getClass().getName()+": "+getMessage()+"; "+cause;
    }
  } // AccessibleUtils$AccessibleException
