// Stand-in for the old (2.x) libVLC Android API's checked exception (org.videolan.libvlc.LibVlcException).
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
