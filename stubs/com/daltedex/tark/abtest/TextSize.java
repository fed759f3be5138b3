// Stand-in for the tark A/B test text-size value type.
package com.daltedex.tark.abtest;

public class TextSize {
}
