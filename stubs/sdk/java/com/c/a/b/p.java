// Stand-in for the cloud upload SDK's upload options (outside SDK, not available here): carries no settings.
package com.c.a.b;

public final class p {
}
