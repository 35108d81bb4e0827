// Stand-in for Firebase Remote Config's ConfigUpdate: the keys that changed.
package com.google.firebase.remoteconfig

class ConfigUpdate(val updatedKeys: Set<String>)
