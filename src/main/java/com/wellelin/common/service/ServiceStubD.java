/*
 * Empty final class with no fields, methods or declared constructors.
 */
package com.wellelin.common.service;

public final class ServiceStubD {
}
