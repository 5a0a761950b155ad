// Stand-in for the OS part of VpnService.Builder that Robolectric lacks: it records the addresses,
// routes, DNS servers and apps it is told, and establish() hands back one end of a real Unix socket
// pair as the tunnel descriptor. The other end (apps) is where packets are written and read back.
package com.belnenex.cokecloud;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {

    /** The builder that established last, and the apps' end of its tunnel. */
    public static ShadowVpnBuilder lastEstablished;
    public static SocketChannel apps;
    /** Kept so the tunnel's end stays referenced while the core uses its descriptor. */
    public static SocketChannel tunnel;
    /** Set to false to have the system refuse the tunnel, as establish() does without consent. */
    public static boolean allowEstablish = true;

    @RealObject
    private VpnService.Builder realBuilder;
    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> allowedApps = new ArrayList<>();
    public final List<String> disallowedApps = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        // Unlike the platform builder, which throws IllegalArgumentException for an invalid
        // address or prefix length, this stub records whatever text and number it is given.
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        // The platform builder rejects an invalid DNS address with IllegalArgumentException; this
        // stub records any string.
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        // The platform builder throws UnsupportedOperationException when allowed and disallowed
        // applications are both added; this stub keeps both lists without complaint.
        allowedApps.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        disallowedApps.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException, ReflectiveOperationException {
        if (!allowEstablish) {
            return null;
        }
        Path path = Files.createTempDirectory("tun").resolve("tun.sock");
        try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            server.bind(UnixDomainSocketAddress.of(path));
            apps = SocketChannel.open(UnixDomainSocketAddress.of(path));
            tunnel = server.accept();
            java.lang.reflect.Field channelFd = tunnel.getClass().getDeclaredField("fdVal");
            channelFd.setAccessible(true);
            int fd = channelFd.getInt(tunnel);
            lastEstablished = this;
            // The descriptor's number is all the app takes from it (detachFd), as from a real tun.
            return new ParcelFileDescriptor(new FileDescriptor()) {
                @Override
                public int detachFd() {
                    // Detached: this object no longer owns the descriptor.
                    ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(this, "mGuard"), "close");
                    return fd;
                }
            };
        } finally {
            Files.deleteIfExists(path);
        }
    }
}
