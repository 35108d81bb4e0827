package host

/** An activity told when a hosted fragment has created its view. */
interface FragmentHost {
    fun onFragmentViewCreated()
}
