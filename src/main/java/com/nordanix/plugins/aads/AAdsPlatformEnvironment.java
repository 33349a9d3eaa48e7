package com.nordanix.plugins.aads;

/**
 * The platform an ads component runs in, such as the Unity bridge. It carries no members yet.
 */
public interface AAdsPlatformEnvironment {
}
