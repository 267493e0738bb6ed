package com.xh.ws.service;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's own address on the local network, which the backend passes to classroom clients.
 */
public class IpGetUtil {

    private static class Holder {
        private static final IpGetUtil INSTANCE = new IpGetUtil();
    }

    public static IpGetUtil getInstance() {
        return Holder.INSTANCE;
    }

    /** The first IPv4 address of an interface that is up and not loopback, "" when none. */
    public String getDefaultWsLocalIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            return "";
        }
        return "";
    }
}
