package ocr;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Lets one instance of the program run at a time. The first instance binds a fixed port of the
 * loopback address and listens on it (SingleInstanceListener). A later instance finds the port
 * taken, sends the new-instance marker to it and is told to exit.
 */
class ApplicationInstanceManager {

    static final int SINGLE_INSTANCE_PORT = 44331;
    static final String NEW_INSTANCE_MARKER = "$$NewInstance$$\n";
    private static ApplicationInstanceListener subListener;

    /**
     * Returns true for the first instance, false when another instance already holds the port.
     */
    static boolean registerInstance() {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            ServerSocket socket = new ServerSocket(SINGLE_INSTANCE_PORT, 10, loopback);
            Thread listener = new Thread(new SingleInstanceListener(socket));
            listener.setDaemon(true);
            listener.start();
            return true;
        } catch (IOException e) {
            // the port is taken: another instance is running, tell it about this one
            try (Socket client = new Socket(loopback, SINGLE_INSTANCE_PORT)) {
                client.getOutputStream().write(NEW_INSTANCE_MARKER.getBytes());
            } catch (IOException ex) {
                System.out.println("Cannot notify the running instance: " + ex.getMessage());
            }
            return false;
        }
    }

    static void setApplicationInstanceListener(ApplicationInstanceListener listener) {
        subListener = listener;
    }

    static void notifyNewInstance() {
        if (subListener != null) {
            subListener.newInstanceCreated();
        }
    }
}
