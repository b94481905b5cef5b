/*
 * Stand-in for the Meiqia chat SDK (a customer-service chat service that can't be had here): how a
 * conversation is routed when its scheduled group is busy.
 */
package com.meiqia.core;

public enum MQScheduleRule {
    REDIRECT_GROUP
}
