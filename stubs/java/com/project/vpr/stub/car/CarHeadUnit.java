/*
 * Stand-in for the car's head unit that the phone reaches over its Wi-Fi hotspot
 * (com.belbetra.wifiap.WifiApOp). It announces itself by UDP datagrams to the port the phone
 * listens on: a 16-byte protocol head and 50 bytes of device info (name, the address of its TCP
 * port). It takes the phone's TCP connections on its own port: the phone's reachability probe opens
 * and closes one; a destination comes as a head with code 101 and the CRC32 of the data, then
 * 416 bytes (K-code 32, name 128, address 256). It keeps the last destination whose length and
 * CRC hold. It binds 127.0.0.1 only and announces that address.
 *
 * Start:  java -cp target/classes com.project.vpr.stub.car.CarHeadUnit [name [udpPort tcpPort]]
 *         (defaults: "VPR car" and the phone's ports 43708 and 43709). In a test:
 *         new CarHeadUnit(name, udpPort, tcpPort).start(), destination(), stop().
 */
package com.project.vpr.stub.car;

import com.belbetra.wifiap.ProtocalData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public final class CarHeadUnit {

    /** The UDP port the phone listens on for announcements (WifiApOp's mUdpPort). */
    public static final int PHONE_UDP_PORT = 43708;
    /** The TCP port the phone connects to (WifiApOp's mTcpPort). */
    public static final int CAR_TCP_PORT = 43709;

    private static final int NAVI_CODE = 101;
    private static final int NAME_LEN = 34;
    private static final int IP_LEN = 16;
    private static final int POI_KCODE_LEN = 32;
    private static final int POI_NAME_LEN = 128;
    private static final int POI_ADDR_LEN = 256;
    private static final int POI_LEN = POI_KCODE_LEN + POI_NAME_LEN + POI_ADDR_LEN;
    private static final long ANNOUNCE_INTERVAL_MS = 1000;

    private final String name;
    private final int phonePort;
    private final ServerSocket server;
    private final DatagramSocket announcer;
    private volatile boolean running = true;
    private volatile ProtocalData.ApPoiInfo destination;

    public CarHeadUnit(String name, int phonePort, int tcpPort) throws IOException {
        this.name = name;
        this.phonePort = phonePort;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = new ServerSocket(tcpPort, 4, loopback);
        announcer = new DatagramSocket(0, loopback);
    }

    public CarHeadUnit start() {
        daemon("car-announce", new Runnable() {
            @Override
            public void run() {
                announce();
            }
        });
        daemon("car-accept", new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
        return this;
    }

    /** The last destination the phone sent, or null. */
    public ProtocalData.ApPoiInfo destination() {
        return destination;
    }

    public void stop() {
        running = false;
        announcer.close();
        try {
            server.close();
        } catch (IOException e) {
            // closing only
        }
    }

    private static void daemon(String threadName, Runnable work) {
        Thread t = new Thread(work, threadName);
        t.setDaemon(true);
        t.start();
    }

    private void announce() {
        byte[] info = new byte[NAME_LEN + IP_LEN];
        put(info, 0, NAME_LEN, name);
        put(info, NAME_LEN, IP_LEN, server.getInetAddress().getHostAddress());
        ProtocalData.ProtocalHead head = new ProtocalData.ProtocalHead();
        head.SetDataLen(ProtocalData.ProtocalHead.SIZE + info.length);
        head.SetCRC32(crc(info));
        head.SetisZip(0);
        byte[] packet = concat(head.GetData(), info);
        while (running) {
            try {
                announcer.send(new DatagramPacket(packet, packet.length, server.getInetAddress(), phonePort));
                Thread.sleep(ANNOUNCE_INTERVAL_MS);
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    private void accept() {
        while (running) {
            try (Socket phone = server.accept()) {
                receive(new DataInputStream(phone.getInputStream()));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** One connection: nothing (the probe), or a head and its data. */
    private void receive(DataInputStream in) throws IOException {
        byte[] headBytes = new byte[ProtocalData.ProtocalHead.SIZE];
        try {
            in.readFully(headBytes);
        } catch (EOFException probe) {
            return;
        }
        ProtocalData.ProtocalHead head = new ProtocalData.ProtocalHead();
        head.SetData(headBytes);
        if (head.GetCode() != NAVI_CODE || head.GetDataLen() != ProtocalData.ProtocalHead.SIZE + POI_LEN) {
            System.out.println("car: refused code " + head.GetCode() + ", length " + head.GetDataLen());
            return;
        }
        byte[] data = new byte[POI_LEN];
        in.readFully(data);
        if (crc(data) != head.GetCRC32()) {
            System.out.println("car: refused destination, CRC does not match");
            return;
        }
        ProtocalData.ApPoiInfo poi = new ProtocalData.ApPoiInfo();
        poi.kcode = get(data, 0, POI_KCODE_LEN);
        poi.name = get(data, POI_KCODE_LEN, POI_NAME_LEN);
        poi.addr = get(data, POI_KCODE_LEN + POI_NAME_LEN, POI_ADDR_LEN);
        destination = poi;
        System.out.println("car: destination " + poi.kcode + " " + poi.name + " (" + poi.addr + ")");
    }

    private static long crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(a, 0, a.length);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    /** A fixed-length, zero-padded UTF-8 field; the last byte stays 0. */
    private static void put(byte[] data, int offset, int len, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, data, offset, Math.min(bytes.length, len - 1));
    }

    private static String get(byte[] data, int offset, int len) {
        int end = offset;
        while (end < offset + len && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "VPR car";
        int udp = args.length > 2 ? Integer.parseInt(args[1]) : PHONE_UDP_PORT;
        int tcp = args.length > 2 ? Integer.parseInt(args[2]) : CAR_TCP_PORT;
        new CarHeadUnit(name, udp, tcp).start();
        System.out.println("car: " + name + " on 127.0.0.1:" + tcp + ", announcing to UDP port " + udp);
        Thread.currentThread().join();
    }
}
