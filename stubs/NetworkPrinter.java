// Stand-in for a network receipt printer (a device, not rebuilt): it listens on the loopback
// address, port 9100 unless one is given, accepts one connection at a time and prints every chunk
// it receives in hex. Run: java stubs/NetworkPrinter.java [port]

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Only reads and logs the bytes it receives and never sends a reply; connections that arrive while
 * one is being served wait in a backlog of up to 50.
 */
public class NetworkPrinter {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("listening on " + server.getLocalSocketAddress());
            while (true) {
                try (Socket client = server.accept()) {
                    System.out.println("connected: " + client.getRemoteSocketAddress());
                    InputStream in = client.getInputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        StringBuilder hex = new StringBuilder();
                        for (int i = 0; i < n; i++) {
                            hex.append(String.format("%02X ", buffer[i]));
                        }
                        System.out.println(hex.toString().trim());
                    }
                    System.out.println("closed");
                }
            }
        }
    }
}
