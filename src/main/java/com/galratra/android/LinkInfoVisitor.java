/*
 * Declares one abstract callback for each link kind (internal, remote and external) so a subclass
 * can handle them by visitor dispatch.
 */
package com.galratra.android;

public abstract class LinkInfoVisitor {
	public abstract void visitInternal(LinkInfoInternal linkInfo);

	public abstract void visitRemote(LinkInfoRemote linkInfo);

	public abstract void visitExternal(LinkInfoExternal linkInfo);
}
