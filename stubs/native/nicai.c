/* Stand-in for libnicai.so: no Java code calls into it, so it declares nothing. */
void nicai_stand_in(void) {
}
