// Stand-in for the AWS SDK's Regions: the region the project uses.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
