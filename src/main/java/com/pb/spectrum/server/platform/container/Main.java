/*
 * Runs one cluster node by building a ClusterLock over a new Hazelcast member and driving it
 * through start, initialize, deinitialize and stop. It waits between initialize and deinitialize
 * until a byte arrives on standard input.
 */
package com.pb.spectrum.server.platform.container;

import com.hazelcast.core.Hazelcast;
import com.pb.spectrum.server.platform.container.integration.ClusterLock;

import java.io.IOException;

/**
 * Starts a cluster node; Enter stops it.
 */
public class Main {

    public static void main(String[] args) throws IOException {
        ClusterLock clusterLock = new ClusterLock();
        clusterLock.setHazelcastInstance(Hazelcast.newHazelcastInstance());
        // Each flag is on unless its system property is exactly "false", so an absent property
        // leaves it on.
        clusterLock.setEnabled(!"false".equals(System.getProperty("clusterLock.enabled")));
        clusterLock.setClusterEnabled(!"false".equals(System.getProperty("cluster.enabled")));
        clusterLock.start();
        clusterLock.initialize();
        System.in.read();
        clusterLock.deinitialize();
        clusterLock.stop();
        Hazelcast.shutdownAll();
    }
}
