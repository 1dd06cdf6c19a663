/*
 * Checks ClusterLock with real Hazelcast members in one JVM. One test expects a second node's
 * start-to-initialize and deinitialize-to-stop spans to wait for the first node's same span. The
 * other runs all phases with clustering off and no instance set.
 */
package com.pb.spectrum.server.platform.container.integration;

import static org.junit.Assert.assertFalse;

import com.hazelcast.core.Hazelcast;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ClusterLockTest {

    private static ClusterLock node() {
        ClusterLock clusterLock = new ClusterLock();
        clusterLock.setHazelcastInstance(Hazelcast.newHazelcastInstance());
        clusterLock.setEnabled(true);
        clusterLock.setClusterEnabled(true);
        return clusterLock;
    }

    @Test
    public void startUpAndShutDownRunOnOneNodeAtATime() throws Exception {
        ClusterLock first = node();
        ClusterLock second = node();
        first.start();
        Future<?> waiting = CompletableFuture.runAsync(() -> { second.start(); second.initialize(); });
        // The sleep gives the second node time to block, so the future not being done shows it is
        // waiting on the first node.
        Thread.sleep(2000);
        assertFalse(waiting.isDone());
        first.initialize();
        // Once the first node initializes, the second must finish within 30 seconds or get throws
        // and the test fails.
        waiting.get(30, TimeUnit.SECONDS);
        first.deinitialize();
        waiting = CompletableFuture.runAsync(() -> { second.deinitialize(); second.stop(); });
        Thread.sleep(2000);
        assertFalse(waiting.isDone());
        first.stop();
        waiting.get(30, TimeUnit.SECONDS);
        // Shuts down every member this test created.
        Hazelcast.shutdownAll();
    }

    @Test
    public void lockOffRunsThePhasesWithoutHazelcast() {
        ClusterLock clusterLock = new ClusterLock();
        clusterLock.setEnabled(true);
        // With clustering off, the phases must run without any Hazelcast instance being set.
        clusterLock.setClusterEnabled(false);
        clusterLock.start();
        clusterLock.initialize();
        clusterLock.deinitialize();
        clusterLock.stop();
    }
}
