/*
 * Empty parameter type taken by levelUpReport; it carries no fields.
 */
package com.zendalia.service.entity;

public class LevelUpParams {
}
