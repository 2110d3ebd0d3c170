// Stand-in for Minecraft's ResourceLocationException: what an id with a character outside [a-z0-9/._-] throws.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
