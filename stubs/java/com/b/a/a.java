package com.b.a;

/**
 * Stand-in for the pack downloader's callback (com.b.a.a, not served). The downloader (e) calls
 * these on the main thread, in this order: a() started, b() connecting, a(total, resumable)
 * connected, a(curr, max, percent) as bytes arrive, then c() completed or a(c) failed.
 * d() paused and e() cancelled belong to pause/cancel, which no caller asks for.
 */
public interface a {
    void a();

    void b();

    void a(long total, boolean isResumable);

    void a(long curr, long max, int percent);

    void c();

    void d();

    void e();

    void a(c ex);
}
