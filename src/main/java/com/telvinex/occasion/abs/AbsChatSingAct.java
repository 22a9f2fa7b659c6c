/*
 * An empty abstract subclass of AbsFragPersonLabelAct that inherits everything and adds no
 * members.
 */
package com.telvinex.occasion.abs;

public abstract class AbsChatSingAct extends AbsFragPersonLabelAct
{
}
