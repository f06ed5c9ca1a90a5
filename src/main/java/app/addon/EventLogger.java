package app.addon;

/** Stand-in for the part of the SLF4J Logger that AddonManager's event-recording logger implements. */
interface EventLogger {
    String getName();

    void a(Object o, String s);

    void b();

    void c(Object... os);

    void d(Object o);

    void e(String s, Object o, Object o1);

    void g(String s, Exception exception);

    void h(Object... os);

    void i(String s);

    void j(String s);

    void l(Object o, String s);

    void m(String s, String s2);

    void q(Integer integer, String s);

    void r(String s);

    void s(Exception exception);

    void v(String s);

    void w(Throwable throwable);
}
