// Stand-in for the InMobi SDK, which no registry here serves.
package com.inmobi.monetization;

public enum IMErrorCode {
	NO_FILL
}
