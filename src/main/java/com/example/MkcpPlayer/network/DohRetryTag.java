/*
 * Declares a final class with no declared members, so it holds no state.
 */
package com.example.MkcpPlayer.network;

public final class DohRetryTag
{
}
