/*
 * Finds UPnP devices on the local network by listening for SSDP replies on a set of multicast
 * sockets and fetching each responder's description. findNetworkInterfaces picks candidate
 * interfaces, and collectAddresses narrows them to those with IPv4, non-loopback addresses,
 * filling interfaces and addresses. receiveLoop reads every socket while running is true and, for
 * each HTTP 200 reply, builds a DeviceInfo and requests its location URL asynchronously.
 * stopDiscovery clears running, closes the sockets, empties the lists and releases the Wi-Fi and
 * multicast locks.
 */
package com.baidu.cloud.projectionengine.javadlna;

import app.dlna.DeviceDescriptionCallback;
import app.dlna.DeviceInfo;
import app.dlna.HttpClientHolder;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;

public class UPnPDeviceDiscovery {

    /**
     * Application context rather than the Activity, so this object does not keep the Activity
     * alive.
     */
    public final Context appContext;
    public final OnDiscoveryListener listener;

    /**
     * Read by receiveLoop on every pass; closing these in stopDiscovery is what unblocks a waiting
     * receive().
     */
    public final List<MulticastSocket> sockets = new ArrayList<>();
    /**
     * receiveLoop re-checks this only after a full pass over the sockets.
     */
    public boolean running = false;

    /**
     * A HashSet, so a device found again is kept once, as decided by DeviceInfo's equals and
     * hashCode.
     */
    public final HashSet<DeviceInfo> devices = new HashSet<>();

    public interface OnDiscoveryListener {
        void OnStart();
        void OnFoundNewDevice(DeviceInfo deviceInfo);
        void OnFinish(HashSet<DeviceInfo> devices);
        void OnError(Exception e);
    }

    public WifiManager wifiManager;
    public WifiManager.MulticastLock multicastLock;
    public WifiManager.WifiLock wifiLock;


    public UPnPDeviceDiscovery(final Activity activity, final OnDiscoveryListener listener) {
        this.appContext = activity.getApplicationContext();
        this.listener = listener;


        // Both locks are created lazily from this manager by the toggle methods.
        wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    }




    /**
     * Filled by findNetworkInterfaces and pruned by collectAddresses; both lock on the list
     * itself.
     */
    public final List<NetworkInterface> interfaces = new ArrayList<>();

    /**
     * IPv4 non-loopback addresses gathered by collectAddresses, in interface order.
     */
    public final List<InetAddress> addresses = new ArrayList<>();


    public void stopDiscovery() {
        // Set the flag and close the multicast sockets - to interrupt the receive() method
        running = false;


        // Closing makes a receive() blocked on that socket throw, which is how a zero-timeout wait
        // ends.
        for (int i = 0; i < sockets.size(); i++) {
            if (!sockets.get(i).isClosed())
                sockets.get(i).close();
        }
        sockets.clear();
        addresses.clear();
        interfaces.clear();
        toggleMulticastLock(false);
        toggleWifiLock(false);

    }

    /**
     * Acquires or releases a high-performance Wi-Fi lock. Because isHeld is checked first, a
     * repeat call with the same flag only logs a warning instead of acquiring twice or releasing
     * an unheld lock.
     */
    public void toggleWifiLock(boolean toggle) {
        if (null == wifiLock) {
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, UPnPDeviceDiscovery.class.getSimpleName());
        }
        if (toggle)
        {
            if (wifiLock.isHeld())
                Log.w("UPnPDeviceDiscovery", "WiFi lock already acquired");
            else {
                Log.i("UPnPDeviceDiscovery", "WiFi lock acquired");
                wifiLock.acquire();
            }
        }
        else
        {
            if (wifiLock.isHeld()) {
                Log.i("UPnPDeviceDiscovery", "WiFi lock released");
                wifiLock.release();
            } else
                Log.w("UPnPDeviceDiscovery", "WiFi lock already released");
        }


    }

    /**
     * Same pattern as toggleWifiLock for the multicast lock, which lets Android's Wi-Fi stack
     * deliver multicast packets such as SSDP replies to the app.
     */
    public final void toggleMulticastLock(boolean toggle) {
        if (multicastLock == null) {
            multicastLock = wifiManager.createMulticastLock(UPnPDeviceDiscovery.class.getSimpleName());
        }
        if (toggle) {
            if (multicastLock.isHeld())
                Log.w("UPnPDeviceDiscovery", "WiFi multicast lock already acquired");
            else {
                Log.i("UPnPDeviceDiscovery", "WiFi multicast lock acquired");
                multicastLock.acquire();
            }
        } else {
            if (multicastLock.isHeld()) {
                Log.i("UPnPDeviceDiscovery", "WiFi multicast lock released");
                multicastLock.release();
            } else
                Log.w("UPnPDeviceDiscovery", "WiFi multicast lock already released");
        }

    }

    /**
     * Appends each interface that passes the filters without clearing the list first;
     * stopDiscovery is what empties it. The checks run in order and the first match rejects: down,
     * no addresses, VMware, Parallels, VirtualBox, "virtual", PPP, RMNET names, then loopback.
     */
    public void findNetworkInterfaces() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                Log.i("UPnPDeviceDiscovery", "Analyzing network interface: " + networkInterface.getDisplayName());

                boolean shouldUse = true;

                if (!networkInterface.isUp()) {
                    shouldUse = false;
                    Log.i("UPnPDeviceDiscovery", "Skipping network interface (down): " + networkInterface.getDisplayName());
                } else if (Collections.list(networkInterface.getInetAddresses()).size() == 0) {
                    shouldUse = false;
                    Log.i("UPnPDeviceDiscovery", "Skipping network interface without bound IP addresses: " + networkInterface.getDisplayName());
                } else if (networkInterface.getName().toLowerCase(Locale.ROOT).startsWith("vmnet") ||
                        (networkInterface.getDisplayName() != null && networkInterface.getDisplayName().toLowerCase(Locale.ROOT).contains("vmnet"))) {
                    shouldUse = false;
                    Log.i("UPnPDeviceDiscovery", "Skipping network interface (VMWare): " + networkInterface.getDisplayName());
                } else if (networkInterface.getName().toLowerCase(Locale.ROOT).startsWith("vnic")) {
                    shouldUse = false;
                    Log.i("UPnPDeviceDiscovery", "Skipping network interface (Parallels): " + networkInterface.getDisplayName());
                } else if (networkInterface.getName().toLowerCase(Locale.ROOT).startsWith("vboxnet")) {
                    shouldUse = false;
                    Log.i("UPnPDeviceDiscovery", "Skipping network interface (Virtual Box): " + networkInterface.getDisplayName());
                } else if (networkInterface.getName().toLowerCase(Locale.ROOT).contains("virtual")) {
                    shouldUse = false;
                    Log.i("UPnPDeviceDiscovery", "Skipping network interface (named '*virtual*'): " + networkInterface.getDisplayName());
                } else if (networkInterface.getName().toLowerCase(Locale.ROOT).startsWith("ppp")) {
                    shouldUse = false;
                    Log.i("UPnPDeviceDiscovery", "Skipping network interface (PPP): " + networkInterface.getDisplayName());
                } else if (networkInterface.getName().toLowerCase(Locale.ROOT).startsWith("rmnet")) {
                    shouldUse = false;
                    Log.i("UPnPDeviceDiscovery", "Skipping network interface (RMNET): " + networkInterface.getDisplayName());
                } else if (networkInterface.isLoopback()) {
                    shouldUse = false;
                    Log.i("UPnPDeviceDiscovery", "Skipping network interface (ignoring loopback): " + networkInterface.getDisplayName());
                } else if (!networkInterface.supportsMulticast()) {
                    Log.i("UPnPDeviceDiscovery", "Network interface may not be multicast capable: " + networkInterface.getDisplayName());
                }

                if (shouldUse) {
                    Log.i("UPnPDeviceDiscovery", "Discovered usable network interface: " + networkInterface.getDisplayName());
                    synchronized (interfaces) {
                        interfaces.add(networkInterface);
                    }
                } else {
                    Log.i("UPnPDeviceDiscovery", "Ignoring non-usable network interface: " + networkInterface.getDisplayName());
                }
            }
        } catch (Throwable ex) {
            // Enumeration errors are rethrown unchecked, leaving interfaces already added in
            // place.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Must run after findNetworkInterfaces. An interface left with zero usable addresses is
     * removed through the iterator, which avoids a ConcurrentModificationException from removing
     * while looping.
     */
    public void collectAddresses() {
        // While iterating each interface, remove those that have no usable addresses
        synchronized (interfaces) {
            for (Iterator<NetworkInterface> networkInterfaceIterator = interfaces.iterator(); networkInterfaceIterator.hasNext(); ) {
                NetworkInterface networkInterface = networkInterfaceIterator.next();
                Log.i("UPnPDeviceDiscovery", "Discovering addresses of interface: " + networkInterface.getDisplayName());

                int usableAddresses = 0;
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {

                    if (inetAddress == null) {
                        Log.i("UPnPDeviceDiscovery", "Network has a null address: " + networkInterface.getDisplayName());
                        continue;
                    }

                    boolean shouldUse = true;

                    // Only IPv4 is accepted, so an interface with only IPv6 addresses ends up
                    // removed.
                    if (!(inetAddress instanceof Inet4Address)) {
                        shouldUse = false;
                        Log.i("UPnPDeviceDiscovery", "Skipping unsupported non-IPv4 address: " + inetAddress);
                    } else if (inetAddress.isLoopbackAddress()) {
                        shouldUse = false;
                        Log.i("UPnPDeviceDiscovery", "Skipping loopback address: " + inetAddress);
                    }

                    if (shouldUse) {
                        Log.i("UPnPDeviceDiscovery", "Discovered usable network interface address: " + inetAddress.getHostAddress());
                        usableAddresses++;
                        synchronized (addresses) {
                            addresses.add(inetAddress);
                        }
                    } else {
                        Log.i("UPnPDeviceDiscovery", "Ignoring non-usable network interface address: " + inetAddress.getHostAddress());
                    }
                }
                if (usableAddresses == 0) {
                    Log.i("UPnPDeviceDiscovery", "Network interface has no usable addresses, removing: " + networkInterface.getDisplayName());
                    networkInterfaceIterator.remove();
                }
            }
        }
    }


    /**
     * Blocks the calling thread until running is false or a socket error escapes.
     */
    public static void receiveLoop(final UPnPDeviceDiscovery mULticaster) {


            try {

                while (mULticaster.running) {

                for (int i = 0; i < mULticaster.sockets.size(); i++) {
                        Log.i("UPnPDeviceDiscovery", "wait for receive on  "+ mULticaster.sockets.get(i).toString());
                    // Datagrams longer than 1024 bytes are cut to the buffer size by receive.
                    byte[] buffer = new byte[1024];
                    DatagramPacket receivedPacket = new DatagramPacket(buffer, buffer.length);

                    MulticastSocket mes = mULticaster.sockets.get(i);
                        try {
                            // With several sockets, each wait lasts at most 100 ms so one quiet
                            // socket cannot starve the others. With one socket, 0 means wait until
                            // a packet arrives or the socket is closed.
                            mes.setSoTimeout(mULticaster.sockets.size() > 1 ? 100 : 0);
                            mes.receive(receivedPacket);
                        } catch (SocketTimeoutException e) {
                            // A timeout just moves on to the next socket.
                            continue;
                        }
                        String source = receivedPacket.getAddress().toString();
                        int port = receivedPacket.getPort();
                        // Decodes the whole buffer rather than getLength() bytes, so msg also
                        // holds the buffer's unused tail.
                        String msg = new String(receivedPacket.getData());
                        Log.i("UPnPDeviceDiscovery", "got response " + msg);
                        // Only replies whose status line starts with "HTTP/1.1 200", ignoring
                        // case, count as search replies; other multicast traffic such as NOTIFY
                        // announcements is skipped.
                        if (msg.substring(0, 12).equalsIgnoreCase("HTTP/1.1 200")) {
                            // UPnP header
                            DeviceInfo di = new DeviceInfo(source, msg);
                            String location = di.location;

                            Request request = new Request.Builder()
                                    .url(location)
                                    .build();
                            Call call = HttpClientHolder.getClient().newCall(request);
                            // The description fetch is asynchronous, so the loop keeps receiving
                            // while DeviceDescriptionCallback handles the result with a reference
                            // to this discovery.
                            call.enqueue(new DeviceDescriptionCallback(mULticaster, di));


                        }
                    }
                }
            } catch (Throwable ex) {
                // A closed socket makes receive throw a SocketException, which is not a timeout,
                // so it is rethrown here and ends the loop.
                throw sneakyThrow(ex);
            }
        }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
