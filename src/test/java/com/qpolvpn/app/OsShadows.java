package com.qpolvpn.app;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowVpnService;

/** The OS's part that Robolectric leaves out: building a TUN, detaching its descriptor, protecting a socket. */
public final class OsShadows {
    @Implements(VpnService.Builder.class)
    public static class TunBuilder {
        /** The last TUN built; the start and the tests read it. */
        public static TunBuilder last;
        public String address;
        public final List<String> routes = new ArrayList<>();
        public final List<String> disallowed = new ArrayList<>();
        @RealObject
        VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            this.address = address + "/" + prefixLength;
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            routes.add(address + "/" + prefixLength);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addDisallowedApplication(String packageName) {
            disallowed.add(packageName);
            return builder;
        }

        /** As on a device, no TUN before the user's consent. */
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null)
                return null;
            last = this;
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    @Implements(ParcelFileDescriptor.class)
    public static class Descriptor extends ShadowParcelFileDescriptor {
        @RealObject
        ParcelFileDescriptor descriptor;

        @Implementation
        protected int detachFd() {
            return descriptor.getFd();
        }
    }

    @Implements(VpnService.class)
    public static class Vpn extends ShadowVpnService {
        /** Only a socket's descriptor can be protected. */
        @Implementation
        protected boolean protect(int fd) {
            try {
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + fd)).toString().startsWith("socket:");
            } catch (IOException e) {
                return false;
            }
        }
    }
}
