package wizard

/** The wizards that [WizardFactory] builds, each from its own meta file. */
enum class WizardType { RegistrationWizard, TermsAndConditionsWizard, WizardLogin, OLPWizard }
