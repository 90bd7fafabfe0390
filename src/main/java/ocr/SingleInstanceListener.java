/*
 * Accepts connections on the given server socket one at a time and calls
 * ApplicationInstanceManager.notifyNewInstance when a client's first line matches the new-instance
 * marker; only that one line is read before the connection is closed.
 */
package ocr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens for incoming client connections
 */
final class SingleInstanceListener implements Runnable {

    final ServerSocket serverSocket;

    SingleInstanceListener(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public void run() {
        boolean run = true;
        while (run) {
            if (this.serverSocket.isClosed()) {
                run = false;
            } else {
                try {
                    Socket socket = this.serverSocket.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String line = in.readLine();
                    // Both sides are trimmed, so trailing whitespace is ignored; a null line from
                    // a client that sent nothing is skipped.
                    if (line != null && "$$NewInstance$$\n".trim().equals(line.trim())) {
                        ApplicationInstanceManager.notifyNewInstance();
                    }
                    in.close();
                    socket.close();
                } catch (IOException e) {
                    // Any I/O failure, including accept on a socket closed elsewhere, ends the
                    // loop and the thread.
                    run = false;
                }
            }
        }
    }
}
