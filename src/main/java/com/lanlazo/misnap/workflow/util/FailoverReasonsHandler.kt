package com.lanlazo.misnap.workflow.util

/**
 * Collects why an automatic capture fell back to manual capture during a workflow.
 */
class FailoverReasonsHandler
