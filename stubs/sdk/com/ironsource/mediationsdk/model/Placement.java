// Stand-in for the ironSource mediation SDK: the placement a reward or click belongs to.
package com.ironsource.mediationsdk.model;

/**
 * Empty here; the SDK's Placement carries the placement name and the reward name and amount.
 */
public class Placement {
}
