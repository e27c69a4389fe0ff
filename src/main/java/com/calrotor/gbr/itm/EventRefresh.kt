/*
 * Class with no fields or methods, so instances differ only by identity.
 */
package com.calrotor.gbr.itm

class EventRefresh
