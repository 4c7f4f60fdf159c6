// Stand-in for jnlua's NamedJavaFunction (com.naef.jnlua.NamedJavaFunction); not the real library.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
