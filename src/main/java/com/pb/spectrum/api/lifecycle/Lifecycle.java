package com.pb.spectrum.api.lifecycle;

/**
 * The phases of a container component, in the order they run.
 */
public interface Lifecycle {
    void start();
    void initialize();
    /**
     * Teardown mirrors startup: deinitialize undoes initialize before stop undoes start.
     */
    void deinitialize();
    void stop();
}
